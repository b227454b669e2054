/*
 * Holds one third-party login result: open id, display name, avatar URL and platform. The fields
 * are public and mutable. AuthListener fills them from map lookups that return null for missing
 * keys, so any of them may be null.
 */
package share;

public class UserInfo {
    public String id;
    public String name;
    public String iconUrl;
    public Platform platform;

    public UserInfo(String id, String name, String iconUrl,Platform platform) {
        this.id = id;
        this.name = name;
        this.iconUrl = iconUrl;
        this.platform=platform;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public String getId() {
        return id;
    }

    public Platform getPlatform() {
        return platform;
    }

    public String getName() {
        return name;
    }

    @Override
    public String toString() {
        return "ThreePlatformUserInfoEntity{" +
                "id='" + this.id + '\'' +
                ", name='" + this.name + '\'' +
                ", iconUrl='" + this.iconUrl + '\'' +
                ", loginPlatform=" + this.platform +
                '}';
    }
}
