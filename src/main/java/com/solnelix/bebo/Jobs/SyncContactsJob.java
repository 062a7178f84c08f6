package com.solnelix.bebo.Jobs;

import android.database.Cursor;

import com.solnelix.bebo.Apis.UserApi;
import com.solnelix.bebo.LifeCycleConsts;
import com.solnelix.bebo.Utils.ContactsHelper;
import com.path.android.jobqueue.Job;
import com.path.android.jobqueue.Params;

import java.util.List;

/**
 * Reads contact entries from two cursors and uploads the merged list in one call.
 */
public class SyncContactsJob extends Job {

    public SyncContactsJob() {
        super(new Params(Priority.MID).requireNetwork());
    }

    @Override
    public void onAdded() { }

    @Override
    public void onRun() throws Throwable {
        Cursor c = ContactsHelper.getContactsPhoneCursor(LifeCycleConsts.getContext());
        List<String> contact_phones = ContactsHelper.getContactPhonesForCursor(c);
        // Each cursor is closed right after it is read. An exception while reading leaves it open.
        c.close();

        Cursor em = ContactsHelper.getContactsEmailCursor(LifeCycleConsts.getContext(), null, null, null);
        List<String> contact_emails = ContactsHelper.getContactEmailsForCursor(em);
        em.close();

        // Merges into the first list, so that list must be mutable; duplicates are kept.
        contact_phones.addAll(contact_emails);

        UserApi userApi = new UserApi(LifeCycleConsts.getContext());
        userApi.sendUserContacts(contact_phones);
    }

    @Override
    protected void onCancel() {

    }

    @Override
    protected boolean shouldReRunOnThrowable(Throwable throwable) {
        // Nothing is caught here, so any failure ends the job with no rerun.
        return false;
    }

}
