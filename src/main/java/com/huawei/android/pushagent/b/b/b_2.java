/*
 * A named worker thread that asks f_2.a for a response built from the a_2 object's d and b()
 * values. A null response is replaced by a new e_2 made from d. The response goes to a_2.a only
 * when V() is true; otherwise a_2.a() is logged, and exceptions are logged too.
 */
package com.huawei.android.pushagent.b.b;

import com.huawei.android.pushagent.a.e_2;
import com.huawei.android.pushagent.c.c.f_2;

class b_2 extends Thread {
    final a_2 a;

    b_2(a_2 queryRequest, String name) {
        super(name);
        this.a = queryRequest;
    }

    @Override
    public void run() {
        try {
            e_2 queryResponse = f_2.a(this.a.d, this.a.b());
            if (queryResponse == null) {
                queryResponse = new e_2(this.a.d);
            }
            if (queryResponse.V()) {
                this.a.a(queryResponse);
            } else {
                com.huawei.android.pushagent.c.a.e_2.b("PushLogSC2705", "query trs error:" + this.a.a());
            }
        } catch (Exception e) {
            com.huawei.android.pushagent.c.a.e_2.c("PushLogSC2705", e.toString(), e);
        }
    }
}
