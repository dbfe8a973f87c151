/*
 * Turns server result codes and Volley request failures into text for the user, taken from string
 * resources. handlerResponse maps an application-level result code to its own message.
 * handlerErrorResponse first checks the HTTP status carried by a VolleyError; when no status is
 * available, it passes the error through handlerOtherErrorResponse to getMessage, which classifies
 * the error by its exception type. A code without a specific message gets the generic "other
 * error" text, with the code appended in parentheses.
 */
package com.huawei.cipher.common.net;

import android.content.Context;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.huawei.cipher.R;

import org.apache.http.conn.ConnectTimeoutException;

public class XSVolleyErrorHelper {
    /**
     * 解释业务自定义错误码
     * @param mContext
     * @param requestType
     * @param responseCode
     * @return
     */
    public static String handlerResponse(Context mContext, int requestType, int responseCode){
        // Each listed code gets its own resource string, formatted with the code as an argument;
        // codes not listed fall to the default branch.
        String retMsg;
        switch (responseCode){
            case  XSHttpsResponseCodeUtil.HTTPS_MESSAGE_RESPONSE_ERROR_1001:
                retMsg = mContext.getString(R.string.str_base_response_error_1001,responseCode);
                break;
            case  XSHttpsResponseCodeUtil.HTTPS_MESSAGE_RESPONSE_ERROR_1002:
                retMsg = mContext.getString(R.string.str_base_response_error_1002,responseCode);
                break;
            case  XSHttpsResponseCodeUtil.HTTPS_MESSAGE_RESPONSE_ERROR_1003:
                retMsg = mContext.getString(R.string.str_base_response_error_1003,responseCode);
                break;
            case  XSHttpsResponseCodeUtil.HTTPS_MESSAGE_RESPONSE_ERROR_1004:
                retMsg = mContext.getString(R.string.str_base_response_error_1004,responseCode);
                break;
            case  XSHttpsResponseCodeUtil.HTTPS_MESSAGE_RESPONSE_ERROR_1005:
                retMsg = mContext.getString(R.string.str_base_response_error_1005,responseCode);
                break;
            case  XSHttpsResponseCodeUtil.HTTPS_MESSAGE_RESPONSE_ERROR_1006:
                retMsg = mContext.getString(R.string.str_base_response_error_1006,responseCode);
                break;
            case  XSHttpsResponseCodeUtil.HTTPS_MESSAGE_RESPONSE_ERROR_1007:
                retMsg = mContext.getString(R.string.str_base_response_error_1007,responseCode);
                break;
            case  XSHttpsResponseCodeUtil.HTTPS_MESSAGE_RESPONSE_ERROR_1008:
                retMsg = mContext.getString(R.string.str_base_response_error_1008,responseCode);
                break;
            case  XSHttpsResponseCodeUtil.HTTPS_MESSAGE_RESPONSE_ERROR_1009:
                retMsg = mContext.getString(R.string.str_base_response_error_1009,responseCode);
                break;
            case  XSHttpsResponseCodeUtil.HTTPS_MESSAGE_RESPONSE_ERROR_1010:
                retMsg = mContext.getString(R.string.str_base_response_error_1010,responseCode);
                break;
            case  XSHttpsResponseCodeUtil.HTTPS_MESSAGE_RESPONSE_ERROR_1011:
                retMsg = mContext.getString(R.string.str_base_response_error_1011,responseCode);
                break;
            case  XSHttpsResponseCodeUtil.HTTPS_MESSAGE_RESPONSE_ERROR_1012:
                retMsg = mContext.getString(R.string.str_base_response_error_1012,responseCode);
                break;
            case  XSHttpsResponseCodeUtil.HTTPS_MESSAGE_RESPONSE_ERROR_1013:
                retMsg = mContext.getString(R.string.str_base_response_error_1013,responseCode);
                break;
            case  XSHttpsResponseCodeUtil.HTTPS_MESSAGE_RESPONSE_ERROR_1014:
                retMsg = mContext.getString(R.string.str_base_response_error_1014,responseCode);
                break;
            case  XSHttpsResponseCodeUtil.HTTPS_MESSAGE_RESPONSE_ERROR_1015:
                retMsg = mContext.getString(R.string.str_base_response_error_1015,responseCode);
                break;
            case  XSHttpsResponseCodeUtil.HTTPS_MESSAGE_RESPONSE_ERROR_1016:
                retMsg = mContext.getString(R.string.str_base_response_error_1016,responseCode);
                break;
            case  XSHttpsResponseCodeUtil.HTTPS_MESSAGE_RESPONSE_ERROR_1017:
                retMsg = mContext.getString(R.string.str_base_response_error_1017,responseCode);
                break;
            case  XSHttpsResponseCodeUtil.HTTPS_MESSAGE_RESPONSE_ERROR_1018:
                retMsg = mContext.getString(R.string.str_base_response_error_1018,responseCode);
                break;
            case  XSHttpsResponseCodeUtil.HTTPS_MESSAGE_RESPONSE_ERROR_1019:
                retMsg = mContext.getString(R.string.str_base_response_error_1019,responseCode);
                break;
            case  XSHttpsResponseCodeUtil.HTTPS_MESSAGE_RESPONSE_ERROR_1020:
                retMsg = mContext.getString(R.string.str_base_response_error_1020,responseCode);
                break;
            case  XSHttpsResponseCodeUtil.HTTPS_MESSAGE_RESPONSE_ERROR_1021:
                retMsg = mContext.getString(R.string.str_base_response_error_1021,responseCode);
                break;
            case  XSHttpsResponseCodeUtil.HTTPS_MESSAGE_RESPONSE_ERROR_1022:
                retMsg = mContext.getString(R.string.str_base_response_error_1022,responseCode);
                break;
            case  XSHttpsResponseCodeUtil.HTTPS_MESSAGE_RESPONSE_ERROR_1023:
                retMsg = mContext.getString(R.string.str_base_response_error_1023,responseCode);
                break;
            case  XSHttpsResponseCodeUtil.HTTPS_MESSAGE_RESPONSE_ERROR_1024:
                retMsg = mContext.getString(R.string.str_base_response_error_1024,responseCode);
                break;
            case  XSHttpsResponseCodeUtil.HTTPS_MESSAGE_RESPONSE_ERROR_1025:
                retMsg = mContext.getString(R.string.str_base_response_error_1025,responseCode);
                break;
            case  XSHttpsResponseCodeUtil.HTTPS_MESSAGE_RESPONSE_ERROR_1026:
                retMsg = mContext.getString(R.string.str_base_response_error_1026,responseCode);
                break;
            case  XSHttpsResponseCodeUtil.HTTPS_MESSAGE_RESPONSE_ERROR_1689:
                retMsg = mContext.getString(R.string.str_base_response_error_1689,responseCode);
                break;
            // Shares the server-error text that getMessage and handlerErrorResponse also use.
            case  XSHttpsResponseCodeUtil.HTTPS_MESSAGE_RESPONSE_ERROR_500:
                retMsg = mContext.getString(R.string.str_base_response_server_error,responseCode);
                break;
            default:
                // The code is passed as a format argument and also appended, e.g. code 1234 gives
                // the formatted text followed by "(1234)".
                retMsg = mContext.getString(R.string.str_base_response_other_error,responseCode)+"("+responseCode+")";

        }
        return retMsg;
    }


    /**
     * 获取Volley错误
     * @param error
     * @param cxt
     * @return
     */
    public static String getMessage(Object error, Context cxt)
    {
        String msg;
        // The checks run in order (timeout, then server, then network), and the first one that
        // matches decides the message.
        if (isTimeOut(error))
            msg = cxt.getResources().getString(R.string.str_base_response_timeout_error);
        else if (isServerProblem(error))
            msg = cxt.getResources().getString(R.string.str_base_response_server_error);
        else if (isNetworkProblem(error)) {
            msg = cxt.getResources().getString(R.string.str_base_response_network_error);
        } else
            msg = cxt.getResources().getString(R.string.str_base_response_other_error,-1);
        return msg;
    }

    /**
     * 判断是否连接超时
     * @param error
     * @return
     */
    private static boolean isTimeOut(Object error) {
        // The parameter is an Object, so getMessage accepts objects that are not Volley errors;
        // the Apache ConnectTimeoutException is also counted as a timeout.
        if ((error instanceof TimeoutError) || (error instanceof ConnectTimeoutException)) {
            return true;
        }
        return false;
    }

    /**
     * 判断是否是网络错误
     * @param error
     * @return
     */
    private static boolean isNetworkProblem(Object error) {
        // Connection-level failures, including the case where no connection is available, share
        // the network-error text.
        return (error instanceof NetworkError) || (error instanceof NoConnectionError);
    }

    /**
     * 判断是服务端错误
     * @param error
     * @return
     */
    private static boolean isServerProblem(Object error) {
        // Authentication failures are grouped with server errors, so the user sees the same
        // server-error text for both.
        return (error instanceof ServerError) || (error instanceof AuthFailureError);
    }


    /**
     * 处理Volley 请求错误
     * @param mContext
     * @param requestType
     * @param error
     * @return
     */
    public static String handlerErrorResponse(Context mContext, int requestType,
                                              VolleyError error){
        // A null error returns null, so callers must handle a null message.
        String retMsg = null;
        if(error == null){
            return retMsg;
        }

        // Starting from HTTPS_RESPONSE_ERROR_OTHER means an error without a networkResponse (for
        // example a timeout or a missing connection) takes the OTHER branch and is classified by
        // its type.
        int responseCode = XSHttpsResponseCodeUtil.HTTPS_RESPONSE_ERROR_OTHER;
        if(error.networkResponse != null){
            responseCode = error.networkResponse.statusCode;
        }
        switch(responseCode){

            case XSHttpsResponseCodeUtil.HTTPS_RESPONSE_ERROR_403:
            case XSHttpsResponseCodeUtil.HTTPS_RESPONSE_ERROR_500:
                // Forbidden and internal-server statuses share the server-error text, with the
                // status appended, e.g. "(403)".
                retMsg = mContext.getString(R.string.str_base_response_server_error,responseCode)+"("+responseCode+")";
                break;
            case XSHttpsResponseCodeUtil.HTTPS_RESPONSE_ERROR_OTHER:
                retMsg = handlerOtherErrorResponse(mContext,requestType,error);
                // handlerOtherErrorResponse returns null only for a null error, which was already
                // ruled out above, so this guard keeps a message in every case.
                if(retMsg == null){
                    retMsg = mContext.getString(R.string.str_base_response_other_error,responseCode)+"("+responseCode+")";
                }
                break;
            default:
                // Any other HTTP status, e.g. 404, gets the generic text followed by "(404)".
                retMsg = mContext.getString(R.string.str_base_response_other_error,responseCode)+"("+responseCode+")";
        }
        return retMsg;

    }
    /**
     * 处理其他错误
     * @param mContext
     * @param requestType
     * @param error
     * @return
     */
    protected static String handlerOtherErrorResponse(Context mContext, int requestType,
                                                      VolleyError error){
        // Returns null for a null error; otherwise the result comes entirely from the type-based
        // classification in getMessage.
        String retMsg = null;
        if(error == null){
            return retMsg;
        }

        retMsg = getMessage(error,mContext);
        return retMsg;
    }

}
