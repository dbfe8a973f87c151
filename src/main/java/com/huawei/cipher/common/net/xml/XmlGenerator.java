package com.huawei.cipher.common.net.xml;

import java.util.EmptyStackException;
import java.util.Stack;

/**
 * <dl>
 * <dt>XmlGenerator.java</dt>
 * <dd>Description:XML数据生成工具，用于将对象中的信息转换为XML格式<br/>
 * <p>例如：</p>
 * <p>需要转换下面的XML文件:</p>
 * <p>&lt;body attr='123'&gt;<br/>
 * &lt;id&gt;1&lt;/id&gt;<br/>
 * &lt;text&gt;test&lt;/text&gt;<br/>
 * &lt;/body&gt;<br/></p>
 * <br/>
 * <B>转换代码如下所示: </B><br/>
 * <p>XmlGenerator  generator = new XmlGenerator();<br/>
 * generator.startTag("body");<br/>
 * generator.attribute("attr", "123");<br/>
 * generator.startTag("id");<br/>
 * generator.text("1");<br/>
 * generator.endTag();<br/>
 * generator.startTag("text");<br/>
 * generator.text("test");<br/>
 * generator.endTag();<br/>
 * generator.endTag();<br/>
 * <p>String xml = generator.getXml();</p>
 * </dd>
 * <dd>Package: com.huawei.cipher.common.net.xml</dd>
 * </dl>
 *
 */
public class XmlGenerator {
    
    /**
     * 字符串缓存区 
     */
    private StringBuffer buffer;
    
    
    /**
     * 用于检查tag
     */
    private Stack<String> tagStack;

    
    /**
     * 是否已经有tag打开
     */
    private boolean insideTag;
    
    
    /**
     * 初始化
     */
    public XmlGenerator()
    {
        // insideTag false means no start tag is open yet, so the first startTag writes no leading
        // '>'.
        buffer = new StringBuffer();
        tagStack = new Stack<String>();
        insideTag = false;
    }
    
    
    /**
     * 添加开始标签
     * @param tag 开始标签
     */
    public void startTag(String tag) {
        // A start tag left open is closed with '>' before the child begins. Because of this,
        // attributes only land on a tag when added right after its startTag.
        if (insideTag) {
            buffer.append('>');
        }
        buffer.append('<');
        buffer.append(tag);
        tagStack.push(tag);
        insideTag = true;
    }

    
    /**
     * 添加结束标签(startTag对应的标签)，没有打开的标签时忽略
     */
    public void endTag() {
        // Popping an empty stack throws EmptyStackException, which is caught here, so an extra
        // endTag writes nothing.
        try {
            String tagname = tagStack.pop();
            // The tag is still open only when it has no text and no child. It then closes itself,
            // so startTag("id") followed by endTag() gives <id/>.
            if (insideTag) {
                buffer.append("/>");
                insideTag = false;
            } else {
                buffer.append("</");
                buffer.append(tagname);
                buffer.append('>');
            }
        } catch (EmptyStackException e) {
        }
    }

    
    /**
     * 添加属性
     * @param atr 属性字段名
     * @param value 属性值
     */
    public void attribute(String atr, int value) {
        attribute(atr, String.valueOf(value));
    }

    
    /**
     * 添加属性
     * @param atr 属性字段名
     * @param value 属性值
     */
    public void attribute(String atr, long value) {
        attribute(atr, String.valueOf(value));
    }

    
    /**
     * 添加属性
     * @param atr 属性字段名
     * @param value 属性值
     */
    public void attribute(String atr, String value) {
        // A null value drops the whole attribute, name included. The name itself is written
        // without escaping.
        if (value != null) {
            buffer.append(' ');
            buffer.append(atr);
            buffer.append("='");
            buffer.append(XmlUtils.escapeForXml(value));
            buffer.append('\'');
        }
    }

    
    /**
     * 在标签内添加相应的内容
     * @param str 标签内容
     */
    public void text(String str) {
        // Text closes a start tag left open. After this, attributes can no longer be added to that
        // tag.
        if (insideTag) {
            buffer.append('>');
            insideTag = false;
        }
        buffer.append(XmlUtils.escapeForXml(str));
    }

    
    /**
     * 获取转换的XML字符串
     * @return XML字符串
     */
    public String getXml() {
        return buffer.toString();
    }

}
