/*
 * Checked exception that carries only a message string, so callers must catch it or declare it.
 */
package com.zl.mb.tools.core;

/**
 * 自定义异常类
 *
 */
public class ServiceRulesException extends Exception {
    private static final long serialVersionUID = -3755805602486491532L;

    public ServiceRulesException (String message){
        super(message);
    }
}
