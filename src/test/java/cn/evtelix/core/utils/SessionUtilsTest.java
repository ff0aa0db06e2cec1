package cn.evtelix.core.utils;

import android.app.Application;

import cn.evtelix.core.entity.Session;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/** The saved sessions: the account list's rules. */
@RunWith(RobolectricTestRunner.class)
public class SessionUtilsTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /** A fresh SessionUtils, as after an app restart. */
    private static SessionUtils reread() throws Exception {
        Field f = SessionUtils.class.getDeclaredField("mInstance");
        f.setAccessible(true);
        f.set(null, null);
        return SessionUtils.getInstance();
    }

    private static Session session(String name, String password) {
        Session s = new Session();
        s.setUsername(name);
        s.setPassword(password);
        s.setToken("t-" + name);
        return s;
    }

    private String names() {
        ArrayList<Session> list = SessionUtils.getInstance().getLocalSessionLimit5(app);
        StringBuilder sb = new StringBuilder();
        for (Session s : list) {
            sb.append(s.getUsername()).append(' ');
        }
        return sb.toString().trim();
    }

    @Test
    public void listKeepsFiveMostRecentReplacesByNameAndDeletes() throws Exception {
        SessionUtils sessions = SessionUtils.getInstance();
        assertNull(sessions.getLocalLastSession(app));
        assertNull(sessions.getLocalSessionLimit5(app));
        for (String name : new String[]{"a", "b", "c", "d", "e", "f"}) {
            sessions.saveSession(app, session(name, "p1"));
        }
        assertEquals("f e d c b", names());
        sessions.saveSession(app, session("b", "p2"));
        sessions.deleteUserInfo(app, "e");
        assertEquals("b f d c a", names());
        assertEquals("b p2", reread().getLocalLastSession(app).getUsername() + " " + reread().getLocalLastSession(app).getPassword());
        for (String name : new String[]{"a", "b", "c", "d", "f"}) {
            sessions.deleteUserInfo(app, name);
        }
        assertNull(reread().getLocalSessionLimit5(app));
    }
}
