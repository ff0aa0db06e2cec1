/*
 * Declares the callbacks that report each result (init, login, pay, exit, re-login) as a status
 * and message, plus a register report message.
 */
package cn.evtelix.core.inter;

public interface EvtelixCallback {
    void initOnFinish(int status, String message);
    void loginOnFinish(int status, String message);
    void payOnFinish(int status, String message);
    void exitOnFinish(int status, String message);
    void reLoginOnFinish(int status, String message);

    void registerReport(String message);
}
