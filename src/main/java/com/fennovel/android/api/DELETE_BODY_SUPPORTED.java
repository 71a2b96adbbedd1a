/*
 * A Retrofit method annotation for an HTTP DELETE whose request may carry a body, because
 * RestMethod sets hasBody; value holds the relative path.
 */
package com.fennovel.android.api;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import retrofit.http.RestMethod;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.METHOD})
@RestMethod(hasBody=true, value="DELETE")
public @interface DELETE_BODY_SUPPORTED
{
  String value();
}
