/*
 * Wraps an in-memory CookieStore and mirrors each add and remove into a private preferences file,
 * with one string per cookie keyed by host, name, domain and path. The constructor replays the
 * file into memory, so reads always come from memory and the file only serves the next start.
 */
package com.zl.mb.tools.core;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.net.CookieManager;
import java.net.CookieStore;
import java.net.HttpCookie;
import java.net.URI;
import java.util.List;

/**
 * CookieStore kept in memory and mirrored to SharedPreferences, so the session cookie survives a
 * restart. Each cookie is saved as text: uri, name, value, domain, path, maxAge, version.
 */
public class PersistentCookieStore implements CookieStore {
	private static final String COOKIE_PREFS = "cookie_store";
	private final CookieStore store = new CookieManager().getCookieStore();
	private final SharedPreferences sp;

	public PersistentCookieStore(Context context) {
		sp = context.getSharedPreferences(COOKIE_PREFS, Context.MODE_PRIVATE);
		for (Object saved : sp.getAll().values()) {
			// The -1 limit keeps trailing empty fields, so an entry with an empty domain or path
			// still yields all seven parts.
			String[] f = ((String) saved).split("\n", -1);
			HttpCookie cookie = new HttpCookie(f[1], f[2]);
			cookie.setDomain(TextUtils.isEmpty(f[3]) ? null : f[3]);
			cookie.setPath(TextUtils.isEmpty(f[4]) ? null : f[4]);
			cookie.setMaxAge(Long.parseLong(f[5]));
			cookie.setVersion(Integer.parseInt(f[6]));
			// An empty saved URI is restored as null, matching an add made with a null URI.
			store.add(TextUtils.isEmpty(f[0]) ? null : URI.create(f[0]), cookie);
		}
	}

	private static String key(URI uri, HttpCookie cookie) {
		// The same host, name, domain and path map to one key, so a newer cookie overwrites the
		// saved one.
		return (uri == null ? "" : uri.getHost()) + ";" + cookie.getName() + ";" + cookie.getDomain() + ";" + cookie.getPath();
	}

	@Override
	public void add(URI uri, HttpCookie cookie) {
		store.add(uri, cookie);
		// A max age of 0 deletes the saved copy, while the in-memory store is still handed the
		// cookie.
		if (cookie.getMaxAge() == 0) {
			sp.edit().remove(key(uri, cookie)).apply();
		} else {
			String u = uri == null ? "" : uri.getScheme() + "://" + uri.getAuthority();
			// apply() writes in the background; the in-memory store is already updated, so reads
			// do not wait for the write.
			sp.edit().putString(key(uri, cookie), u + "\n" + cookie.getName() + "\n" + cookie.getValue() + "\n"
					+ (cookie.getDomain() == null ? "" : cookie.getDomain()) + "\n"
					+ (cookie.getPath() == null ? "" : cookie.getPath()) + "\n" + cookie.getMaxAge() + "\n"
					+ cookie.getVersion()).apply();
		}
	}

	@Override
	public List<HttpCookie> get(URI uri) {
		return store.get(uri);
	}

	@Override
	public List<HttpCookie> getCookies() {
		return store.getCookies();
	}

	@Override
	public List<URI> getURIs() {
		return store.getURIs();
	}

	@Override
	public boolean remove(URI uri, HttpCookie cookie) {
		sp.edit().remove(key(uri, cookie)).apply();
		return store.remove(uri, cookie);
	}

	@Override
	public boolean removeAll() {
		sp.edit().clear().apply();
		return store.removeAll();
	}
}
