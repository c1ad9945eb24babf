/*
 * Declares StateSource, an interface with no members.
 */
package app.dispatch2

interface StateSource
