/*
 * Contract for a password entry view: set or read its text, choose a PasswordType, toggle or set
 * visibility, clear it, and register finish and change listeners.
 */
package com.rentato.qianbaocashloan.view;

interface PasswordView {
	void setPasswordType(PasswordType type);
    void setPassword(String text);
    String getPassWord();
    void togglePasswordVisibility();
    void setPasswordVisibility(boolean visible);
    void setOnFinishInputListener(PasswordGridPasswordView.OnFinishInputListener listener);
    void setOnPasswordChangedListener(PasswordGridPasswordView.OnPasswordChangedListener listener);
    void clearPassword();
}
