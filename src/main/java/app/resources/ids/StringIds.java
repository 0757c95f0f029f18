package app.resources.ids;

public final class StringIds {
    public static final int firstString = 2131755017;
    public static final int secondString = 2131755018;
    public static final int thirdString = 2131755019;
}
