/*
 * Holds the Portuguese counterpart of the LDAP panel text, with the same 25 keys as the Japanese
 * bundle, so a panel reads the same key under either locale and gets text in that language. A
 * value built from several literals joined with "+" is a single string, and its "\n" marks line
 * breaks. Keys ending in _TITLE match a message key of the same name without the suffix, as
 * S_ERROR_LDAP_ACCESS_TITLE matches S_ERROR_LDAP_ACCESS. getContents is the only method the base
 * class needs.
 */
package com.novell.nps.install.panels;

import java.util.ListResourceBundle;

/**
 * ResourceBundle.getBundle matches this class for locales whose language is pt, including region
 * variants such as pt_BR when no closer bundle exists. A missing key falls back along the parent
 * chain, and a key found nowhere makes getString throw MissingResourceException.
 */
public class LDAPPanelBundle_pt extends ListResourceBundle
{
	/**
	 * ListResourceBundle calls this when it first needs a value and builds a map from the rows, so
	 * a duplicated key would keep only the later row's value.
	 */
	public Object[][] getContents() {
		// Hands out the shared static array itself, so writing into it before the first lookup
		// would change what the bundle returns.
		return contents;
	}

	/**
	 * Rows are two-element {key, value} arrays, key first; a row shorter than two elements makes
	 * map building throw. The three S_QUERY_*_SSL values each end in a yes/no question, as does
	 * S_ERROR_DIRECTORY_VERSION, while the other error values are plain statements. Being static
	 * final fixes only the reference, so the rows remain mutable arrays.
	 */
	static final Object[][] contents = {
	{ "LDAPPanel_title",  "Atualizar Esquema do Diretório" },
	{ "LDAPPanel_description",
		"Digite o servidor do Diretório LDAP e as credenciais para acesso de administrador para que a " +
		        "instalação atualize o diretório.\n"                                                            },
	{ "UpgradePanel_title",                  "Digitar Credenciais do LDAP"                       },
	{ "UpgradePanel_description",            "Digite as credenciais de Administrador para o " +
	        "Diretório LDAP.\n"                                                                             },
	{ "S_LABEL_SERVER",                      "Porta e servidor do Diretório:"                    },
	{ "S_LABEL_USER_PORT",                   "(para portal)"                                 },
	{ "S_LABEL_INSTALL_PORT",                "(para instalação)"                               },
	{ "S_LABEL_USER_DN",                     "Nome Exclusivo (DN) do administrador do Diretório: " },
	{ "S_LABEL_USER_DN_EXAMPLE",             "(ex.: cn=admin,ou=MeuDepartamento,o=MinhaEmpresa)" },
	{ "S_LABEL_PASSWORD",                    "Senha do administrador do Diretório: "             },
	{ "S_PORTAL_TO_USE_SSL",                 "SSL"                                               },
	{ "S_INSTALL_TO_USE_SSL",                "SSL"                                               },
	{ "S_QUERY_SSL_TITLE",                   "AVISO!"                                            },
	{ "S_QUERY_SSL",
	        "Você escolheu SSL para a comunicação do Diretório.\n" +
	        "Conclua as etapas de configuração de SSL descritas no documento de instalação.\n" +
	        "Faça isso para este computador e para o Servidor Web se eles não forem o mesmo.\n" +
	        "Caso você não siga as instruções de configuração de SSL, seu computador ou o Servidor Web poderá parar de responder!\n" +
	        "\n" +
	        "Leia as etapas de configuração de SSL e verifique se concluiu todas as tarefas necessárias.\n" +
	        " \n" +
	        "A configuração de SSL está concluída?"                                                                                                                                                                                                                                     },
	{ "S_QUERY_SERVER_SSL",
	        "Você decidiu que o Novell Portal Services usará SSL para a comunicação do Diretório.\n" +
	        "Conclua as etapas de configuração de SSL descritas no documento de instalação para o Servidor Web.\n" +
	        "Caso não siga as instruções de configuração de SSL, o login no Novell Portal Services poderá falhar\n" +
	        "ou poderá parar de responder ao iniciar!\n" +
	        "\n" +
	        "Leia as etapas de configuração de SSL e verifique se concluiu todas as tarefas necessárias.\n" +
	        " \n" +
	        "O Servidor Web está configurado para suportar SSL?"                                                                                                                                                                                                                        },
	{ "S_QUERY_INSTALL_SSL",
	        "Você decidiu que o programa de instalação usará SSL para a comunicação do Diretório.\n" +
	        "Conclua as etapas de configuração de SSL descritas no documento de instalação para este computador.\n" +
	        "Caso não siga as instruções de configuração de SSL, o computador poderá parar de responder!\n" +
	        "\n" +
	        "Leia as etapas de configuração de SSL e verifique se concluiu todas as tarefas necessárias.\n" +
	        " \n" +
	        "O computador está configurado para suportar SSL?"                                                                                                                                                                                                                          },
	{ "S_ERROR_ADMIN_PASSWORD_TITLE",        "Erro"                                              },
	{ "S_ERROR_ADMIN_PASSWORD",
	        "O usuário Administrador do LDAP PRECISA de uma senha."                                          },
	{ "S_ERROR_DIRECTORY_VERSION_TITLE",     "Erro"                                              },
	{ "S_ERROR_DIRECTORY_VERSION",
	        "O Diretório especificado não é suficiente para suportar o portal.\n" +
	        "Deseja continuar assim mesmo?"                                                                 },
	{ "S_ERROR_LDAP_ACCESS_TITLE",           "Erro"                                              },
	{ "S_ERROR_LDAP_ACCESS",                 "Impossível acessar servidor LDAP."                 },
	{ "S_OK",                                "OK"                                                },
	{ "S_YES",                               "Sim"                                               },
	{ "S_NO",                                "Não"                                               },
	};
}
