/*
 * Checked exception for application errors, built either empty or with a detail message.
 */
package io.galvafen.library.exception;

/**
 * @Title: AppException.java
 * @Description: (应用程序异常类)
 */
public class AppException extends Exception {

    public AppException() {
        super();
    }


    public AppException(String detailMessage) {
        super(detailMessage);
    }
}
