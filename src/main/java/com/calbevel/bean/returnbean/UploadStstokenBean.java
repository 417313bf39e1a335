/*
 * Reply holder whose data nests two levels, data to UploadStstoken to Credentials, so a credential
 * is read as getData().getCredentials().getAccessKeyId() and so on. No getter checks for null, so
 * a missing level fails at the next getter called on it.
 */
package com.calbevel.bean.returnbean;

/**
 * Reply of upload/ststoken: temporary upload credentials and the object names to upload to.
 */
public class UploadStstokenBean {

    public int code;
    public String msg;
    public UploadStstoken data;

    public int getCode() {
        return code;
    }

    public UploadStstoken getData() {
        return data;
    }

    /**
     * Inner and non-static, so each instance belongs to an enclosing UploadStstokenBean; the same
     * holds for Credentials.
     */
    public class UploadStstoken {
        //图片文件名前缀
        public String fileName;
        //视频文件名前缀
        public String videoName;
        public Credentials credentials;

        public String getFileName() {
            return fileName;
        }

        public String getVideoName() {
            return videoName;
        }

        public Credentials getCredentials() {
            return credentials;
        }
    }

    public class Credentials {
        public String accessKeyId;
        public String accessKeySecret;
        public String securityToken;

        public String getAccessKeyId() {
            return accessKeyId;
        }

        public String getAccessKeySecret() {
            return accessKeySecret;
        }

        public String getSecurityToken() {
            return securityToken;
        }
    }
}
