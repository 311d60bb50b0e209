@file:JvmName("PersistDbImplKt")

package tech.talrarex.model.persist.model

import com.squareup.sqldelight.db.SqlDriver
import tech.talrarex.model.persist.PersistDb
import kotlin.reflect.KClass

public val KClass<PersistDb>.schema: SqlDriver.Schema
  get() = PersistDbImpl.Schema

/**
 * Each call builds a separate instance over the given driver.
 */
public fun KClass<PersistDb>.newInstance(driver: SqlDriver): PersistDb = PersistDbImpl(driver)
