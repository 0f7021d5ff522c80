package com.baidu.searchbox.video.parse.sites;

import java.util.HashMap;

class ScriptVarEvaluator{
	final PageContext owner;
	HashMap variables;
		
	ScriptVarEvaluator(PageContext host){
		owner = host;
		variables = new HashMap(32);
	}

	/**
	 content要匹配的字符串
	 param格式: '', ""                                           
	**/
	private String applyReplace(String content, String paramStr){		
		String result = "";
		try{
			String[] params = paramStr.split(",");
			result = content.replace(params[0].replace("'", "").replace("\"", "").trim(), params[1].replace("'", "").replace("\"", "").trim());
		}catch(Exception e){
			e.printStackTrace();
			System.out.println(content + "," + paramStr);
		}
		
		return result;
	}

	void evaluate(String varScript){
		if(varScript == null || "".equals(varScript.trim()))
			return;
		
		String varic;
		if(varScript.startsWith("var ")){
			varic = varScript.substring(4);
		}else{
			varic = varScript;
		}
		
		try{
			String[] varScriptPairs = varic.split("=");

			String varName = varScriptPairs[0];
			String valScript = varScriptPairs[1];

			if(valScript.startsWith("\"") || (valScript.contains("+") && !variables.containsKey(varName))){
				// --- test+'"+test + '".html'
				valScript += "+";
				String[] splits = valScript.split("[+]");
				StringBuffer sb = new StringBuffer();
				for(String fuck:splits){
					fuck = fuck.trim();
					if(!fuck.startsWith("'") && !fuck.startsWith("\"")){
						if(variables.containsKey(fuck))
							fuck = ((String)variables.get(fuck));
					}else{
						fuck = fuck.replace("\"", "").replace("'", "");
					}
					sb.append(fuck);
				}

				variables.put(varName, sb.toString());
				return;
			}

			if(valScript.contains(".replace(")){
				// --- var sourceurl524=("$+Strings.Replace(surl,".","")+".html").replace("{","");
				String[] splits = valScript.replace("(", "").replace(")", "").split(".replace");
				String s1 = (String)variables.get(splits[0].trim());
				for(int i = 1; i < splits.length; i++){
					s1 = applyReplace(s1, splits[i]);
				}
				variables.put(varName, s1);
				return;
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}
}
