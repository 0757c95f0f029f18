/*
 * Describes one type entry identified by idTypeActu, with a name, a disabled flag, a picto string,
 * a show-in-menu flag and an ordering value, and is Parcelable. The ordre field is read and
 * written through getOrder and setOrder. Parcelling writes and reads the six fields in one fixed
 * order, with the booleans stored as single bytes and the two Integers as nullable values.
 */
package com.wellelia.wakanimapp.common.models;

import android.os.Parcel;
import android.os.Parcelable;

public class TypeActuModel implements Parcelable {
	
	private Integer idTypeActu;
	private String name;
	private boolean disabled;
	private String picto;
	private boolean showInMenu;
	/**
	 * Nullable; this class reads it only through its accessors and the parcel code, and never
	 * sorts by it.
	 */
	private Integer ordre;
	
	public TypeActuModel(Integer idTypeActu, String name, boolean disabled, String picto, boolean showInMenu, Integer ordre) {
		this.idTypeActu = idTypeActu;
		this.name = name;
		this.disabled = disabled;
		this.picto = picto;
		this.showInMenu = showInMenu;
		this.ordre = ordre;
	}
	
	public TypeActuModel() {
	}
	
	public Integer getIdTypeActu() {
		return idTypeActu;
	}
	
	public void setIdTypeActu(Integer idTypeActu) {
		this.idTypeActu = idTypeActu;
	}
	
	public String getName() {
		return name;
	}
	
	public void setName(String name) {
		this.name = name;
	}
	
	public boolean isDisabled() {
		return disabled;
	}
	
	public void setDisabled(boolean disabled) {
		this.disabled = disabled;
	}
	
	public String getPicto() {
		return picto;
	}
	
	public void setPicto(String picto) {
		this.picto = picto;
	}
	
	public boolean isShowInMenu() {
		return showInMenu;
	}
	
	public void setShowInMenu(boolean showInMenu) {
		this.showInMenu = showInMenu;
	}
	
	public Integer getOrder() {
		return ordre;
	}
	
	public void setOrder(Integer ordre) {
		this.ordre = ordre;
	}
	
	
	//region Parcelable
	protected TypeActuModel(Parcel in) {
		// idTypeActu and ordre use readValue so a null round-trips. The booleans between them take
		// one byte each, and the reads must mirror writeToParcel slot for slot.
		idTypeActu = (Integer) in.readValue(Integer.class.getClassLoader());
		name = in.readString();
		disabled = in.readByte() != 0;
		picto = in.readString();
		showInMenu = in.readByte() != 0;
		ordre = (Integer) in.readValue(Integer.class.getClassLoader());
	}
	
	@Override
	public int describeContents() {
		return 0;
	}
	
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeValue(idTypeActu);
		dest.writeString(name);
		dest.writeByte((byte) (disabled ? 1 : 0));
		dest.writeString(picto);
		dest.writeByte((byte) (showInMenu ? 1 : 0));
		dest.writeValue(ordre);
	}
	
	public static final Creator<TypeActuModel> CREATOR = new Creator<TypeActuModel>() {
		@Override
		public TypeActuModel createFromParcel(Parcel in) {
			return new TypeActuModel(in);
		}
		
		@Override
		public TypeActuModel[] newArray(int size) {
			return new TypeActuModel[size];
		}
	};
	//endregion
}
