/*
 * Shared id and name for the serializable entities that extend it.
 */
package com.bramenex.mojtermin.model

import java.io.Serializable

abstract class Base(val id: Long, val name: String) : Serializable
