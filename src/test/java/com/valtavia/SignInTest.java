package com.valtavia;

import com.valtavia.activity.HomeActivity;
import com.valtavia.activity.LoginActivity;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class SignInTest extends AppTest {

    @Test
    public void signInSavesTheSessionAndOpensHome() {
        LoginActivity login = signIn();
        assertEquals("Anna", session().getFirstName());
        assertEquals("Helsinki", session().getPrimary_city());
        next(login, HomeActivity.class);
    }
}
