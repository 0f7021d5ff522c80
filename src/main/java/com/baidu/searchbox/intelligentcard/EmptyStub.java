/*
 * Package-private class with no members and no behavior of its own.
 */
package com.baidu.searchbox.intelligentcard;

class EmptyStub {}
