/*
 * Declares an empty class with no members or behavior.
 */
package com.yandex.div.core

class u3b7e
