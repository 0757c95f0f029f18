/*
 * Holds a CDN base URL, an IP, a country and a website id as public fields, all set by its single
 * constructor.
 */
package com.wellelia.wakanimapp.common.models;

public class SupportConfiguration {
	
	public String cdnBaseUrl;
	public String ip;
	public String country;
	public String websiteId;
	
	public SupportConfiguration(String cdnBaseUrl, String ip, String country, String websiteId) {
		this.cdnBaseUrl = cdnBaseUrl;
		this.ip = ip;
		this.country = country;
		this.websiteId = websiteId;
	}
}
