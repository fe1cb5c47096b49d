package app.user;

/**
 * The result of a password-status reply; nothing reads fields of its own.
 */
public class PwdStatusResult extends BaseModel {
}
