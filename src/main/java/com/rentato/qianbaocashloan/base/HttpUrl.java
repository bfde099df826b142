/*
 * getInstance returns one shared HttpUrl and rebuilds every address whenever MyApp.DOMAIN differs
 * from the domain last built. Callers therefore get addresses for the current domain as long as
 * they call getInstance at the time of use rather than keep an address in a field.
 */
package com.rentato.qianbaocashloan.base;

import android.text.TextUtils;

import com.zl.mb.application.MyApp;

import java.lang.reflect.Field;

/**
 * Backend addresses, rebuilt from MyApp.DOMAIN whenever it changes. Every URLxxx field is
 * DOMAIN + "/api/" + its own name (URL002 is the captcha image, fetched by GET).
 */
public class HttpUrl {

    private static HttpUrl instance;
    private String domain;

    public String URL000, URL001, URL002, URL003, URL004, URL005, URL005_1, URL008, URL009, URL009_1, URL009_2,
            URL010_1, URL011, URL011_1, URL011_2, URL014, URL016, URL016_1, URL017, URL017_1, URL018, URL019, URL020,
            URL021, URL022, URL023, URL025, URL026, URL027, URL029, URL033, URL034, URL035, URL035_1, URL035_3,
            URL035_4, URL036, URL037, URL038, URL041, URL042, URL043, URL044, URL045, URL046;
    //H5 pages: BILL_DETAIL already has a query (callers append "&..."), LoanContractUrl none (callers append "?...")
    public String REGISTRATION_AGREEMENT, LoanContractUrl, BILL_DETAIL, PROBLEMS;
    //APK download
    public String UpdateUrl;

    public static HttpUrl getInstance() {
        if (instance == null) {
            instance = new HttpUrl();
        }
        // On the first call domain is null, so any non-null DOMAIN triggers a build; if DOMAIN is
        // also null, nothing is built and every address stays null.
        if (!TextUtils.equals(instance.domain, MyApp.DOMAIN)) {
            instance.build(MyApp.DOMAIN);
        }
        return instance;
    }

    private void build(String domain) {
        this.domain = domain;
        // getFields returns only public fields, and each one whose name starts with "URL" is set
        // by reflection. UpdateUrl starts with "Upd", so it is not matched here and is set below
        // instead.
        for (Field f : HttpUrl.class.getFields()) {
            if (f.getName().startsWith("URL")) {
                try {
                    f.set(this, domain + "/api/" + f.getName());
                } catch (IllegalAccessException e) {
                    // This cannot happen for public fields; it is wrapped so that build needs no
                    // throws clause.
                    throw new RuntimeException(e);
                }
            }
        }
        REGISTRATION_AGREEMENT = domain + "/h5/registerAgreement";
        LoanContractUrl = domain + "/h5/loanContract";
        BILL_DETAIL = domain + "/h5/billDetail?from=app";
        PROBLEMS = domain + "/h5/problems";
        UpdateUrl = domain + "/download/update.apk";
    }
}
