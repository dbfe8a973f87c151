package com.huawei.cipher.common.net.xml;

import java.util.Map;

/**
 * <dl>
 * <dt>XmlParseImp.java</dt>
 * <dd>Description: 解析XML接口，包括xml解析和生成</dd>
 * <dd>Package: com.huawei.cipher.common.net.xml</dd>
 * </dl>
 *
 * @param <ResponseElement>
 *            响应的元素类型
 * @param <RequestElement>
 *            请求的元素类型
 */
public interface XmlParseImp<RequestElement,  ResponseElement> {

    /**
     * 解析Xml响应
     * @param response 响应的数据
     * @return ResponseElement 返回的数据
     * @throws Exception
     */
    public ResponseElement parseResponse(String response) throws Exception;
    
    
    /**
     * 生成Xml请求
     * @param re 请求的数据
     * @return xml数据
     */
    public String serializeXmlRequest(RequestElement re) throws Exception;
    
    
    /**
     * 生成请求头
     * @param re 请求的数据
     * @return 请求头
     */
    public Map<String, String> serializeHeadRequest(RequestElement re) throws Exception;
    
    
    /**
     * 生成请求参数
     * @param re 请求的数据
     * @return 请求参数
     */
    public Map<String, String> serializeParamsRequest(RequestElement re) throws Exception;
}
