package com.huawei.cipher.common.sim;

/**
 * <dl>
 * <dt>GeminiMethodNotFoundException.java</dt>
 * <dd>Description: 双卡方法未找到异常类</dd>
 * <dd>Package: com.huawei.cipher.common.sim</dd>
 * </dl>
 * 
 */
public class GeminiMethodNotFoundException extends Exception {

    /**
     * This ID is fixed, so serialized forms stay compatible as long as the class shape stays the
     * same.
     */
    private static final long serialVersionUID = -3241033488141442594L;

    /**
     * 初始化
     * @param info
     */
    public GeminiMethodNotFoundException(String info) {
        // The message is passed to Exception and returned by getMessage.
        super(info);
    }
    
    
    
}
