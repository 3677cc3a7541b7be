// Stand-in for LeanCloud's AVInstallation: this device's row in the _Installation class.
package com.avos.avoscloud;

import java.util.UUID;

public class AVInstallation extends AVObject {
    static AVInstallation current;

    AVInstallation() {
        super("_Installation");
        put("installationId", UUID.randomUUID().toString());
        put("deviceType", "android");
    }

    public static AVInstallation getCurrentInstallation() {
        if (current == null) current = new AVInstallation();
        return current;
    }
}
