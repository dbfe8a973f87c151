package com.huawei.cipher.common.net.request.bean;

/**
 * <dl>
 * <dt>VerifyCode.java</dt>
 * <dd>Description: 验证码实体类</dd>
 * <dd>Package: com.huawei.cipher.common.net.request.bean</dd>
 * </dl>
 *
 */
public class VerifyCode {
    
    /**
     * 验证码
     */
    private String verifyCode;
    
    
    /**
     * 一次性口令
     */
    private String nonce;
    
    
    /**
     * 初始化
     */
    public VerifyCode() {
    }
    
    
    /**
     * 初始化
     * @param verifycode    验证码
     * @param nonce         nonce值
     */
    public VerifyCode(String verifycode, String nonce) {
        // The parameter spelling differs from the field, but it is stored in verifyCode.
        this.verifyCode = verifycode;
        this.nonce = nonce;
    }
    
    
    /**
     * Get verify_code field
     * @return the verifyCode
     */
    public String getVerifyCode() {
        // Null until set, either by the two-argument constructor or by the setter.
        return verifyCode;
    }
    
    
    /**
     * @param verifyCode
     *            the verifyCode to set
     */
    public void setVerifyCode(String verifyCode) {
        this.verifyCode = verifyCode;
    }
    
    
    /**
     * @return the nonce
     */
    public String getNonce() {
        return nonce;
    }
    
    
    /**
     * @param nonce
     *            the nonce to set
     */
    public void setNonce(String nonce) {
        this.nonce = nonce;
    }
    
}
