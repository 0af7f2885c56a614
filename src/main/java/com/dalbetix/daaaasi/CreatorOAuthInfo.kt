/*
 * Immutable holder for an OAuth accounts URL, client ID and client secret.
 */
package com.dalbetix.daaaasi

data class CreatorOAuthInfo (val accountsURL: String, val clientID: String, val clientSecret: String)
