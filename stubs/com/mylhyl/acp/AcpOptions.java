// Stand-in for ACP (com.mylhyl:acp, not served on Maven Central): runtime permission requests made
// through the platform (Context.checkSelfPermission, Activity.requestPermissions via a headless fragment).
package com.mylhyl.acp;

public class AcpOptions {
    final String rationalMessage;
    final String deniedMessage;
    final String rationalBtn;
    final String[] permissions;

    private AcpOptions(Builder b) {
        rationalMessage = b.rationalMessage;
        deniedMessage = b.deniedMessage;
        rationalBtn = b.rationalBtn;
        permissions = b.permissions;
    }

    /**
     * Has no setters for the close and settings button texts that the library's builder offers for
     * its denied dialog.
     */
    public static class Builder {
        private String rationalMessage = "此功能需要您授权，否则将不能正常使用";
        private String deniedMessage = "您拒绝权限申请，此功能将不能正常使用，您可以去设置页面重新授权";
        private String rationalBtn = "我知道了";
        private String[] permissions = new String[0];

        public Builder setRationalMessage(String message) {
            rationalMessage = message;
            return this;
        }

        public Builder setDeniedMessage(String message) {
            deniedMessage = message;
            return this;
        }

        public Builder setRationalBtn(String text) {
            rationalBtn = text;
            return this;
        }

        public Builder setPermissions(String... permissions) {
            this.permissions = permissions;
            return this;
        }

        public AcpOptions build() {
            if (permissions == null || permissions.length == 0) {
                throw new IllegalArgumentException("no permissions to request");
            }
            return new AcpOptions(this);
        }
    }
}
