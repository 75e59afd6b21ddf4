/*
 * Holds one login-user value object, created fresh as the default so getUser returns a non-null
 * object until setUser stores another value. equals, hashCode and toString each pass through to
 * that object, so equality follows LoginUserVO.equals and a null user is handled by the Objects
 * helpers.
 */
package com.selnolix.yimultiscreenserver.sdk.core.http.response;

import com.selnolix.yimultiscreenserver.sdk.vo.account.LoginUserVO;

import java.util.Objects;

/**
 * response for user login
 */
public class LoginUserResponse {

    /**
     * user info for login
     */
    private LoginUserVO user = new LoginUserVO();

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null || getClass() != obj.getClass())
            return false;
        LoginUserResponse that = (LoginUserResponse) obj;
        return Objects.equals(user, that.user);
    }

    public LoginUserVO getUser() {
        return user;
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(user);
    }

    public void setUser(LoginUserVO user) {
        this.user = user;
    }

    @Override
    public String toString() {
        return "LoginUserResponse{" +
                "user=" + user +
                '}';
    }
}
