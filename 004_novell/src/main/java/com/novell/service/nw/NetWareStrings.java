package com.novell.service.nw;

/**
 *
 *         コンテキストの構築に使う文字列
 */
public interface NetWareStrings {

	/** ルートコンテキストのための文字列 */
	static final String ROOT = "[Root]";

	/** Treesコンテキストのための文字列  */
	static final String TREES = "Trees";

	/** Serversコンテキストのための文字列  */
	static final String SERVERS = "Servers";

	/** NDS名のURLスキーム */
	static final String NDS_SCHEME = "NDS";

	/** NetWareのサーバのURLスキーム */

	static final String SERVER_SCHEME = "Server";

	/** NetWareのディレクトリにおける方向 */
	static final String NETWARE_SYNTAX_DIRECTION  = "left_to_right";

	/** NetWareの名前の区切り */
	static final String NETWARE_SYNTAX_SEPARATOR = "/";

	/** NetWareの名前のエスケープ文字 */
	static final String NETWARE_SYNTAX_ESCAPE  = "\\";

	/** NetWareのユーザ名の開始の引用記号 */
	static final String NETWARE_SYNTAX_BEGIN_QUOTE   = "\"";

	/** NetWareのユーザ名の開始の引用記号 */
	static final String NETWARE_SYNTAX_BEGIN_QUOTE2   = "'";
}
