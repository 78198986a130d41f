/*
 * Stand-in for Vungle's SDK, an ad service that no registry here serves: only the members that the
 * SDK calls.
 */
package com.vungle.warren

class Vungle {
    enum class Consent { OPTED_IN, OPTED_OUT }
}
