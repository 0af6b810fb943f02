package com.soltebex.ly_hospital.api;

import a.c.o;
import a.c.t;

import com.soltebex.ly_hospital.model.ContactResult;
import com.soltebex.ly_hospital.model.ContactWithDept;
import com.soltebex.ly_hospital.model.DeptResult;
import com.soltebex.ly_hospital.model.SearchContactResult;
import com.soltebex.txutils.network.MainThreadCall;

public interface ContactApi {
    @o(a = "contact/list")
    MainThreadCall<ContactWithDept> getContactsWithDept();

    @o(a = "contact/list")
    MainThreadCall<ContactResult> getContacts(@t(a = "id") String pid);

    @o(a = "contact/depts")
    MainThreadCall<DeptResult> getDepts();

    @o(a = "contact/search")
    MainThreadCall<SearchContactResult> searchContact(@t(a = "content") String search);
}
