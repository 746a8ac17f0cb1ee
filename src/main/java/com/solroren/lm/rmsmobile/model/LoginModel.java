/*
 * Checks a LoginItem's username and password, reports each empty one to the presenter, and
 * forwards the item through presenter.test only when both are non-empty.
 */
package com.solroren.lm.rmsmobile.model;

import com.solroren.lm.rmsmobile.login.LoginContract;

public class LoginModel implements LoginContract.PresenterToModel {

    LoginContract.ToPresenter presenter;

    public LoginModel(LoginContract.ToPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void retrofitLogin() {

    }

    /**
     * Checks both fields even after the first one fails, so an item with both empty triggers
     * userError and then passError; a single space has length 1 and counts as non-empty.
     */
    private boolean validate(LoginItem item){
        boolean valid = true;
        if (item.getUsername().length() <=0 ){
            presenter.userError();
            valid =  false;
        }

        if (item.getPassword().length() <=0){
            presenter.passError();
            valid =  false;
        }

        return valid;
    }

    @Override
    public void login(LoginItem item) {
        boolean valid = validate(item);
        if (valid){
            presenter.test(item);
        }
    }
}
