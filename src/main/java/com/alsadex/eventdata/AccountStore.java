/*
 * Per-event singleton that stores login credentials in the current event's database, keyed by
 * account code. getInstance builds a new instance whenever isStale reports none exists or it
 * belongs to another event.
 */
package com.alsadex.eventdata;

import com.alsadex.Application;
import com.alsadex.dao.AccountDao;
import com.alsadex.models.Account;

public class AccountStore extends EventScopedSingleton {

    private static AccountStore instance = null;

    /**
     * The second isStale test inside the lock stops two threads from both creating an instance.
     */
    public static AccountStore getInstance() {
        if (isStale(instance)) {
            synchronized (AccountStore.class) {
                if (isStale(instance)) {
                    instance = new AccountStore();
                }
            }
        }
        return instance;
    }

    private AccountStore() {
        super();
    }

    public void saveAccount(String code, String driver, String login, String password, String badge) {
        AccountDao accountDao = Application.getInstance().getCurrentSession().getAccountDao();
        // Reuses the row with this code if one exists, so saving twice with one code updates a
        // single row.
        Account account = accountDao.queryBuilder().where(AccountDao.Properties.Code.eq(code)).unique();
        if (account == null) {
            account = new Account();
        }

        account.setCode(code);
        account.setDriver(driver);
        account.setLogin(login);
        account.setPassword(password);
        account.setBadge(badge);
        accountDao.insertOrReplace(account);
    }
}
