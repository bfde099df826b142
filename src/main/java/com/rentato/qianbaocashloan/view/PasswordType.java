/*
 * Input modes a password view can be switched between.
 */
package com.rentato.qianbaocashloan.view;

public enum PasswordType{
	NUMBER,
	TEXT,
	TEXTVISIBLE,
	TEXTWEB,
}
