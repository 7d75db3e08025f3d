/* Stand-in for ConsentSDK (not served here): FragmentSettings only holds a field of this type. */
package com.ayoubfletcher.consentsdk;

public class ConsentSDK {
}
