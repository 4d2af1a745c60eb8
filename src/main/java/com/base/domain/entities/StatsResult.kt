/*
 * Declares an empty class with no members and no constructor parameters.
 */
package com.base.domain.entities

class StatsResult
