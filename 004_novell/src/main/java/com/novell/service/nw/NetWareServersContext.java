/*
 * Serves the level of a NetWare namespace that lists servers. Only the first component of a name
 * is resolved here: it is written into the environment as the provider URL, a reference is built
 * from that environment, and NamingManager turns the reference into an object. list and
 * listBindings both read server names from NamesEnumeratorFactory with flag 1024. list pairs each
 * name with a fixed class name, while listBindings resolves every name the way lookup does. Either
 * enumeration releases its name source at its end or when closed.
 */
package com.novell.service.nw;

import com.novell.service.server.ReferenceFactoryImpl;
import com.sun.jndi.toolkit.ctx.Continuation;
import com.sun.jndi.toolkit.ctx.HeadTail;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.NoSuchElementException;

import javax.naming.Binding;
import javax.naming.Context;
import javax.naming.Name;
import javax.naming.NameClassPair;
import javax.naming.NameNotFoundException;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.spi.NamingManager;

/**
 *
 *
 * NetWareをネームスペースとするため、Servers配下のコンテキスト
 */
public class NetWareServersContext extends NetWareInitialContext {

	/**
	 * コンストラクタ
	 *
	 * @param     environment JNDIプロバイダのプロパティに対するユーザ指定のオーバライドを保持する
	 *            オブジェクト
	 *
	 */
	protected NetWareServersContext(Hashtable environment)
	{
		super(environment);
	}

	/**
	 * このコンテキストが構成される際のソースの場所を示します
	 *
	 * @return 成功の場合@String Servers
	 */
	public String getNameInNamespace()
			throws NamingException
	{
		// The result is always the constant SERVERS, whichever server was looked up through this
		// context.
		return NetWareStrings.SERVERS;
	}

//==================== Context =============================================

    /**
     * 与えられた名前をコンテキストに関して解析する
     *
     * @return         解析された名前の先頭の要素と残りの部分
     * @param name     コンテキストに関して解析する名前
     * @exception      javax.naming.NamingException 解析に失敗した場合
     */
    protected HeadTail p_parseComponent(Name name, Continuation cont)
    	throws NamingException
    {
    	// A name of zero or one component becomes the head with no tail and is resolved entirely
    	// here. Longer names give up only their first component, e.g. [SRV1, SYS, PUBLIC] gives
    	// head [SRV1] and tail [SYS, PUBLIC].
    	if (name.size() < 2) {
    		return new HeadTail(name, null);
    	}
    	return new HeadTail(name.getPrefix(1), name.getSuffix(1));
    }

	/**
	 * 指定された名前に結びつけられたオブジェクトを検出
	 *
	 * @return        指定された名前を持つオブジェクト
	 * @param name    名前
	 * @param cont    この操作を完了するのに必要な状態
	 * @exception     javax.naming.NamingException
	 */
	protected Object a_lookup(String name, Continuation cont)
		throws NamingException
	{
		// An empty name refers to this context itself, so no reference is built.
		if (isEmpty(name)) {
			cont.setSuccess();
			return this;
		}

		Object result;
		try {
			// create an object with a reference and return it
			environment.put(Context.PROVIDER_URL, name);
			// The reference is built from the environment that now holds the name as PROVIDER_URL.
			// That entry stays in the context's environment after the call, so later readers there
			// see the most recently looked-up name.
			result = NamingManager.getObjectInstance(new ReferenceFactoryImpl().createReference(environment), null, null, getEnvironment());
			// A null result is thrown inside the try, so the catch below rewraps it like any other
			// failure.
			if (result == null) {
				throw new NameNotFoundException();
			}
			cont.setSuccess();
			return result;
		} catch (Exception e) {
			// Every failure is reported as NameNotFoundException with the original exception as
			// root cause. Before that, the continuation records this context and the name as the
			// point where resolution stopped.
			cont.setError(this, name);
			NamingException ne = new NameNotFoundException();
			ne.setRootCause(e);
			throw cont.fillInException(ne);
		}
	}

	/**
	 * 以下で利用可能なすべての名前と、名前に結びつけられたクラス名を列挙する
     * サブクラスに対して提供される。Context.listのpublicメソッドは上記のメソッドを呼ぶ。
     * 名前とクラス名のペアを実装するNameClassPairという名前のクラスである。
	 *
	 * @return        この名前を持つオブジェクトの列挙
	 * @param cont    この操作を完了するのに必要な状態情報
	 * @exception javax.naming.NamingException
	 */
	protected NamingEnumeration a_list(Continuation cont) throws NamingException
    {
    	// Success is set before any name is read; problems with a single server only appear while
    	// the enumeration is walked.
    	cont.setSuccess();
    	return new NameClassEnumerator(getEnvironment());
    }

    /**
     * 名前に関連したすべてのオブジェクトの名前を列挙する
     *
     * @param cont     この操作に必要な状態情報
     * @exception javax.naming.NamingException
     */
	protected NamingEnumeration a_listBindings(Continuation cont) throws NamingException
    {
    	cont.setSuccess();
    	return (NamingEnumeration)new BindingEnumerator(getEnvironment());
    }

	//============ Enumerators ===============================


	/**
	 *
	 * サーバ名の結合を列挙するのに利用される
	 *
	 *
	 */
   class BindingEnumerator implements NamingEnumeration
   {
      private Enumeration names;
      /**
       * This is the same environment object passed in; next() overwrites its PROVIDER_URL on every
       * step.
       */
      private Hashtable env;
      private boolean closed;

      /**
       * 結合のためのコンストラクタ
       *
       * @param     environment JNDIプロバイダのプロパティに対するユーザ指定のオーバライドを保持する
       *            オブジェクト
       */
      public BindingEnumerator( Hashtable environment )
      {
        // NameClassEnumerator below passes the same flag, so list and listBindings read the same
        // kind of name source.
        names = NamesEnumeratorFactory.getNamesEnumerator(
        		1024,
                environment);
        env = environment;
      }

      public boolean hasMoreElements()
      {
        boolean more = !closed && names.hasMoreElements();
        if (!more) {
          try {
            close();
          } catch (NamingException e) {
          }
        }
        return more;
      }

      /**
       * 列挙が成功した場合に保持しているか否かをチェック
       *
       * @return true 列挙が成功した場合
       * @return false 列挙が成功しなかった場合
       */
      public boolean hasMore()
      {
          return hasMoreElements();
      }

      /**
       * 名前の列挙の次の要素を検索
       *
       * @return 次の要素のオブジェクト
       * @exception NoSuchElementException 列挙の要素が一つもない場合
       */
      public Object nextElement()
      {
      	try {
      		// Any failure from next() becomes NoSuchElementException carrying only its message;
      		// the root cause is not attached.
      		return next();
      	}
      	catch(Exception e) {
      		throw new NoSuchElementException(e.getMessage());
      	}
      }

      /**
       * 次の名前を検索し、その名前に与えられたオブジェクトを返す。
       * Binding class中に実装された詳しい情報
       *
       * @return   結合された名前に関連するオブジェクトの名前とオブジェクト自身を含む新規作成された結合
       * @exception javax.naming.NamingException 名前かオブジェクトを検索する際にエラーが発生した場合
       */
      public Object next() throws NamingException
      {
      	try {
			// The name is consumed before resolution, so if resolving it fails the enumeration has
			// still moved past that server.
			String url = (String)names.nextElement();
			env.put(Context.PROVIDER_URL, url);
			Object object = NamingManager.getObjectInstance(new ReferenceFactoryImpl().createReference(env), null, null, env);

			if (object == null) {
				throw new NamingException();
			}

			return new Binding(url, object);
      	}
      	catch(NamingException ne) {
      		throw ne;
      	}
      	catch(Exception e) {
      		NamingException ne = new NamingException();
      		ne.setRootCause(e);
      		throw ne;
      	}
      }

      /**
       * 列挙と関連があるすべてのリソースを開放する
       *
       * @exception javax.naming.NamingException 閉じるのに失敗した場合
       */
      public void close() throws NamingException
      {
        // Reaching the end of the enumeration also calls this; the name source is released once.
        if (!closed) {
          closed = true;
          NamesEnumeratorFactory.closeEnumerator(names);
        }
      }
   }

	/**
	 * サーバー名とクラス名を列挙する
	 */
	class NameClassEnumerator implements NamingEnumeration {

		private Enumeration names;

		/**
		 * 既定の構築子
		 *
		 * @param     environment JNDIプロバイダのプロパティに対するユーザ指定のオーバライドを保持する
		 *            オブジェクト
		 */
		public NameClassEnumerator(Hashtable environment)
		{
			names = NamesEnumeratorFactory.getNamesEnumerator(1024, environment);
		}

		public boolean hasMoreElements()
		{
			boolean more = names.hasMoreElements();
			if (!more)
				NamesEnumeratorFactory.closeEnumerator(names);
			return more;
		}

		/**
		 * 列挙が成功した場合に保持しているか否かをチェック
		 *
		 * @return true 列挙が成功した場合
		 * @return false 列挙が成功しなかった場合
		 */
		public boolean hasMore()
		{
			return hasMoreElements();
		}

		/**
		 * 名前の列挙の次の要素を検索
		 *
		 * @return 次の要素のオブジェクト
		 * @exception NoSuchElementException 列挙の要素が一つもない場合
		 */
		public Object nextElement()
		{
			try {
				return next();
			}
			catch(Exception e) {
				throw new NoSuchElementException(e.getMessage());
			}
		}
		/**
		 * 次の名前を検索し、名前とクラス名のペアを返す
		 *
		 * @return        列挙の要素 新規作成されたNameClassPair
		 * @exception javax.naming.NamingException
		 */
		public Object next() throws NamingException
		{
			try {
				String url = (String)names.nextElement();
				// Every entry gets the fixed server directory context class name. No reference is
				// built or resolved, so a single server cannot fail here the way it can in
				// listBindings.
				return new NameClassPair(url, "com.novell.service.server.ServerDirContext");
			}
			catch(Exception e) {
				NamingException ne = new NamingException(e.getMessage());
				ne.setRootCause(e);
				throw ne;
			}
		}
		/**
		 * 列挙と関連があるすべてのリソースを開放する
		 * @exception        javax.naming.NamingException
		 */
		public void close() throws NamingException
		{
			NamesEnumeratorFactory.closeEnumerator(names);
		}
	}

}
