/*
 * Abstract activity adding nothing to MyBaseActivity; subclasses inherit it unchanged.
 */
package com.gartazo.driver.base

abstract class BaseStartActivity : MyBaseActivity()
