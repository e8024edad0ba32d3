/*
 * Swaps the two low bytes of an id, exactly as BinderyUtil.byteswapID does.
 */
package com.novell.service.bindery;

public final class IDByteSwap {
    
    private IDByteSwap(){
    }
    
    public static int swap( int id ){
	return id & 0xFFFF0000 | ( id & 0x000000FF ) << 8 | ( id & 0x0000FF00 ) >> 8;
    }

}
