/*
 * Extensions on the PersistDb class object return PersistDbImpl's schema and wrap a driver in a
 * new PersistDbImpl.
 */
@file:JvmName("PersistDbImplKt")

package tech.talrarex.model.persist.model

import com.squareup.sqldelight.db.SqlDriver
import com.squareup.sqldelight.db.SqlDriver.Schema

import kotlin.reflect.KClass

import tech.talrarex.model.persist.PersistDb

public val KClass<PersistDb>.schema: Schema
  get() = PersistDbImpl.Schema

/**
 * Callers get a PersistDb without naming PersistDbImpl.
 */
public fun KClass<PersistDb>.newInstance(driver: SqlDriver): PersistDb = PersistDbImpl(driver)
