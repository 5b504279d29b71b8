package com.synero.module.framework.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.QueuedWork;

import com.synero.module.personal.bean.UserInfo;
import com.synero.module.personpage.bean.UserInfoBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.Map;

/**
 * Login state: saving the profile logs in, the login outlives the process, a later profile update
 * keeps the account, and clearInfo logs out.
 */
@RunWith(RobolectricTestRunner.class)
public class UserUtilsTest {

    /** What a new process sees: pending writes reach the preference file, and it is read again. */
    private static void restartProcess() throws Exception {
        QueuedWork.waitToFinish();
        Field cache = Class.forName("android.app.ContextImpl").getDeclaredField("sSharedPrefsCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    @Test
    public void loginSurvivesRestartMergesProfileAndLogsOut() throws Exception {
        assertFalse(UserUtils.INSTANCE.isLogin());

        // As LoginActivity.loginSuccess saves it.
        UserInfo info = new UserInfo();
        info.setOpenid("o1");
        info.setUid("1");
        info.setNickName("first");
        info.setMobile("13800000000");
        info.setMobilecheck("1");
        AppCenter.INSTANCE.appConfig().setAccessToken("t1");
        AppCenter.INSTANCE.appConfig().setRefreshToken("r1");
        UserUtils.INSTANCE.updateInfo(JSONUtils.toJson(info));
        assertTrue(UserUtils.INSTANCE.isLogin());

        restartProcess();
        assertTrue(UserUtils.INSTANCE.isLogin());
        assertEquals("1", UserUtils.INSTANCE.getUid());
        assertEquals("r1", AppCenter.INSTANCE.appConfig().getRefreshToken());

        // A profile fetch (PersonPageLYOnlineFragment) carries no ids: it changes only its own keys.
        UserInfoBean profile = new UserInfoBean();
        profile.setNickName("second");
        profile.setInvite_code("AB12");
        UserUtils.INSTANCE.updateInfo(JSONUtils.toJson(profile));
        assertTrue(UserUtils.INSTANCE.isLogin());
        assertEquals("second", UserUtils.INSTANCE.getNickName());
        assertEquals("AB12", UserUtils.INSTANCE.getInviteCode());
        assertEquals("1", UserUtils.INSTANCE.getMobileCheck());

        UserUtils.INSTANCE.clearInfo();
        restartProcess();
        assertFalse(UserUtils.INSTANCE.isLogin());
        assertEquals("", AppCenter.INSTANCE.appConfig().getAccessToken());
    }
}
