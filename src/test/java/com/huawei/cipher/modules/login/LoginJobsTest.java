package com.huawei.cipher.modules.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import com.huawei.cipher.AppTestCase;
import com.huawei.cipher.common.net.XSStorageUtil;
import com.huawei.cipher.common.net.request.bean.BindInfoResult;
import com.huawei.cipher.modules.main.HomePageActivity;

import org.junit.Test;

public class LoginJobsTest extends AppTestCase {

    @Test
    public void newUserLogsInAndBindsTheFirstFreeNumber() {
        HomePageActivity home = bindNewUser(PHONE);
        assertNotNull(home);
        BindInfoResult bound = XSStorageUtil.getInstance().getSockpuppetInfo(app);
        assertEquals("+8617000000001", bound.getSockpuppet());
        assertFalse(XSStorageUtil.getInstance().getTokenPwd(app, PHONE).isEmpty());
    }
}
