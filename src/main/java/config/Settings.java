package config;

public class Settings {
    /** Set while the video maker is open. */
    public static boolean inMaker = false;
}
