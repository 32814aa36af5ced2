/*
 * Qualifier annotation, kept at runtime, that separates one binding from others of the same type.
 */
package com.elsavio.skoopsignage.di;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import javax.inject.Qualifier;

@Qualifier
@Retention(RetentionPolicy.RUNTIME)
@SuppressWarnings("all")
public @interface AppContext {}
