/*
 * Declares an empty class named ViewHolder with no members or behaviour.
 */
package com.ea.easmarthome.adapters

class ViewHolder
