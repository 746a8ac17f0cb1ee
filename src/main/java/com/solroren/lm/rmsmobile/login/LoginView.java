/*
 * Lists what a login screen offers its caller: reading both typed credentials and a parameter map,
 * flagging field errors, toggling progress, and reporting outcomes.
 */
package com.solroren.lm.rmsmobile.login;

import java.util.HashMap;

public interface LoginView {

    String getTextUser();

    String getTextPass();

    HashMap<String, String> getParams_2();

    void setUsernameError();

    void setPasswordError();

    void showProgress();

    void hideProgress();

    void loginSuccess();

    void showSnackError(String msg);

    void showErrorLogin(String msg);

    void showMainMenu();

}
