// Stand-in for WCDB, which is served only with Android native libraries: the error its database
// calls throw, wrapping the platform's (stubs/java/com/tencent/wcdb hands on to android.database.sqlite).
package com.tencent.wcdb;

public class SQLException extends android.database.SQLException {

    public SQLException(String message, Throwable cause) {
        super(message, cause);
    }
}
