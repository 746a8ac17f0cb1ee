/*
 * Groups three callback interfaces by direction between presenter, model and view; PresenterToView
 * declares no methods at all.
 */
package com.solroren.lm.rmsmobile.login;

import com.solroren.lm.rmsmobile.model.LoginItem;

public interface LoginContract {

    interface ToPresenter{
        void test(LoginItem login);
        void showToast();
        void userError();
        void passError();
    }

    interface PresenterToModel{
        void retrofitLogin();
        void login(LoginItem mLoginItem);
    }

    interface PresenterToView{

    }

}
