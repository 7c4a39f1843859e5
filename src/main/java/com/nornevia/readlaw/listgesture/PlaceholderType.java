/*
 * Declares an empty package-private class with no members.
 */
package com.nornevia.readlaw.listgesture;

class PlaceholderType
{

}
