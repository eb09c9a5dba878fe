/*
 * One shared settings instance whose public fields can be changed at runtime.
 */
package config;

public class AppConfig {

    private static final AppConfig INSTANCE = new AppConfig();

    public boolean preloadNativeAd = true;
    public boolean autoApplyOnDownload = true;
    public String contentServerUrl = "http://localhost:8080/";

    public static AppConfig getInstance() {
        return INSTANCE;
    }
}
