/*
 * Serves the level of a NetWare namespace that lists directory trees, resolving the first
 * component of a name to an object. References are built with the NDS naming ReferenceFactoryImpl.
 * lookup writes the name into the context environment as the provider URL, builds a reference from
 * that environment and resolves it through NamingManager. Both enumerations read tree names from
 * NamesEnumeratorFactory with flag 30722. list asks the reference factory only for each tree's
 * class name, while listBindings also resolves each reference into an object. Enumerators give
 * the factory its name source back at their end or when closed.
 */
package com.novell.service.nw;

import com.novell.service.nds.naming.ReferenceFactoryImpl;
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
 * NetWareをネームスペースとするため、Trees配下のコンテキスト
 */
public class NetWareTreesContext extends NetWareInitialContext {

	private String LDAP_INITIAL_CONTEXT_FACTORY = "com.sun.jndi.ldap.LdapCtxFactory";

	/**
	 * コンストラクタ
	 */
	protected NetWareTreesContext(Hashtable environment)
	{
		super(environment);
	}

	/**
	 * このコンテキストが構成される際のソースの場所を示します
	 *
	 * @return 成功の場合 @String Trees
	 * @throws javax.naming.NamingException     */

	public String getNameInNamespace()
			throws NamingException
	{
		// The result is always the constant TREES, regardless of which tree was looked up.
		return NetWareStrings.TREES;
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
    	// Names of fewer than two components are taken whole with no tail. Otherwise only the
    	// first component is the head, e.g. [TREE1, O, OU] gives head [TREE1] and tail [O, OU].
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
		// An empty name means this context itself.
		if (isEmpty(name)) {
			cont.setSuccess();
			return this;
		}

		Object result;
		try {
			// create an object with a reference and return it
			environment.put(Context.PROVIDER_URL, name);
			// The reference is built from the environment that now holds the name as PROVIDER_URL,
			// and that entry is left in the context's environment afterward.
			result = NamingManager.getObjectInstance(
				new ReferenceFactoryImpl().createReference(environment),
				null, null, getEnvironment());
			// A null result is thrown inside the try, so the catch rewraps it like any other
			// failure.
			if (result == null) {
				throw new NameNotFoundException();
			}
			cont.setSuccess();
			return result;
		} catch (Exception e) {
			// All failures become NameNotFoundException with the original cause attached. The
			// continuation is first marked as stopping at this context with this name.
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
    	// Success is set before any name is read; errors for individual trees appear only as the
    	// enumeration is walked.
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
    	return new BindingEnumerator(getEnvironment());
    }

	
    /**
     * ツリー名とクラス名を列挙する
     *
     */
	class NameClassEnumerator implements NamingEnumeration
   {
      private Enumeration names;
      /**
       * This is a fresh environment holding only the current tree's PROVIDER_URL. The environment
       * given to the constructor is used only to open the name source.
       */
      private Hashtable env;
      private boolean closed;

      /**
       * 既定の構築子
       * @param     environment JNDIプロバイダのプロパティに対するユーザ指定のオーバライドを保持する
       *            オブジェクト
       */
      public NameClassEnumerator( Hashtable environment )
      {
        // BindingEnumerator passes the same flag, so both enumerations walk the same kind of name
        // source.
        names = NamesEnumeratorFactory.getNamesEnumerator(
                30722,
                environment);
        env = new Hashtable();
      }

      public boolean hasMoreElements()
      {
        if (closed) {
          return false;
        }
        boolean more = names.hasMoreElements();
        if (!more) {
          try {
            close();
          } catch (Exception e) {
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
      		// Any failure from next() turns into NoSuchElementException, keeping only its message.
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
       * @exception javax.naming.NamingException      */
      public Object next() throws NamingException
      {
              String url;

      	try {
			// The name is consumed before the reference is built, so a failure for one tree still
			// advances the enumeration past it.
			url = (String)names.nextElement();
			env.put(Context.PROVIDER_URL, url);
			// The class name comes from a reference built for this tree, not from a fixed string.
			// That reference is not resolved into an object here.
			return new NameClassPair(url, new ReferenceFactoryImpl().createReference(env).getClassName());
      	}
      	catch(NamingException ne) {
      		// NamingExceptions pass through unchanged; other exceptions are wrapped with their
      		// root cause.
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
        if (closed) {
          return;
        }
        closed = true;
        NamesEnumeratorFactory.closeEnumerator(names);
      }

   }

    

	

	/**
	 *
	 * ツリー名の結合を列挙するのに利用される
	 *
	 *
	 */
   class BindingEnumerator implements NamingEnumeration
   {
      private Enumeration names;
      private Hashtable env;

      /**
       * 結合のためのコンストラクタ
       * @param     environment JNDIプロバイダのプロパティに対するユーザ指定のオーバライドを保持する
       *            オブジェクト
       */
      public BindingEnumerator( Hashtable environment )
      {
          names = NamesEnumeratorFactory.getNamesEnumerator(
          		30722,
                  environment);
          // Unlike NameClassEnumerator, this keeps the passed-in environment and writes each
          // tree's PROVIDER_URL into it.
          env = environment;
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
      	catch(NamingException e) {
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
			String url = (String)names.nextElement();
			env.put(Context.PROVIDER_URL, url);
			// The object is resolved with env, so it sees the caller's other properties plus the
			// current tree's URL.
			Object object = NamingManager.getObjectInstance(new ReferenceFactoryImpl().createReference(env), null, null, env);

			// A null result becomes a plain NamingException, which nextElement() then turns into
			// NoSuchElementException.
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
        NamesEnumeratorFactory.closeEnumerator(names);
      }
   }

}
