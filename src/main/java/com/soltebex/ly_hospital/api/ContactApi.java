/*
 * Contact directory endpoints that return their own result models instead of HttpResult.
 * contact/list is called either with no arguments for contacts grouped with departments, or with
 * an id for the contacts under it.
 */
package com.soltebex.ly_hospital.api;

import retrofit2.http.POST;
import retrofit2.http.Query;

import com.soltebex.ly_hospital.model.ContactResult;
import com.soltebex.ly_hospital.model.ContactWithDept;
import com.soltebex.ly_hospital.model.DeptResult;
import com.soltebex.ly_hospital.model.SearchContactResult;
import com.soltebex.txutils.network.MainThreadCall;

public interface ContactApi {
    @POST("contact/list")
    MainThreadCall<ContactWithDept> getContactsWithDept();

    @POST("contact/list")
    MainThreadCall<ContactResult> getContacts(@Query("id") String pid);

    @POST("contact/depts")
    MainThreadCall<DeptResult> getDepts();

    @POST("contact/search")
    MainThreadCall<SearchContactResult> searchContact(@Query("content") String search);
}
