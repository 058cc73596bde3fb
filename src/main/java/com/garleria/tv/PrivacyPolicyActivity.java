/*
 * Builds a scrollable privacy policy screen entirely in code, with a title, a back button and a
 * long Portuguese body text whose web addresses become clickable. The views are stacked in a
 * vertical LinearLayout inside a ScrollView. The window draws edge to edge, and system-bar insets
 * are turned into padding. Focus starts on the back button, which finishes the activity, and the
 * scroll position starts at the top.
 */
package com.garleria.tv;

import android.graphics.Color;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.view.Gravity;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsCompat;

public final class PrivacyPolicyActivity extends g.k_2 {
    @Override
    public final void onCreate(Bundle s) {
        super.onCreate(s);
        // Sizes below are dp values multiplied by density; at density 1.5 the side padding of 36
        // becomes 54 px and the top and bottom padding of 28 becomes 42 px.
        float d = getResources().getDisplayMetrics().density;
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        int p = (int) (36 * d);
        root.setPadding(p, (int) (28 * d), p, (int) (28 * d));
        root.setBackgroundColor(Color.rgb(5, 9, 20));
        TextView title = new TextView(this);
        title.setText("Política de Privacidade — Nuvix");
        title.setTextSize(26f);
        title.setTextColor(Color.WHITE);
        title.setPadding(0, 0, 0, (int) (18 * d));
        TextView body = new TextView(this);
        // The policy is one string literal with blank lines between its numbered sections; its web
        // addresses are turned into links further down.
        body.setText("Última atualização: 3 de setembro de 2026\n\n"
                + "1. Quem somos\n"
                + "Nuvix é um aplicativo reprodutor e gerenciador de mídia para Android TV e TV Box. O Nuvix não fornece canais, filmes, séries ou listas de reprodução. O usuário é responsável por utilizar apenas serviços e conteúdos para os quais possua autorização.\n\n"
                + "2. Dados técnicos utilizados\n"
                + "Para ativação, segurança, compatibilidade e funcionamento do serviço, o aplicativo pode utilizar e transmitir aos servidores Nuvix: MAC virtual derivado localmente do identificador Android, Device Key da instalação, fabricante e modelo do aparelho, versão do Android, versão do aplicativo e informações técnicas de compatibilidade.\n\n"
                + "O ANDROID_ID bruto não é enviado ao servidor. O aplicativo usa uma representação derivada para identificação técnica do dispositivo.\n\n"
                + "3. Diagnóstico\n"
                + "Com consentimento, a versão distribuída pela Google Play pode enviar periodicamente dados técnicos de diagnóstico, como estado do cache, sincronização, desempenho e informações de erro. Esses dados são usados para estabilidade, compatibilidade e suporte. Não utilizamos SDK de anúncios nem vendemos dados pessoais a anunciantes.\n\n"
                + "4. Listas e provedores de mídia\n"
                + "As credenciais e configurações de listas fornecidas pelo usuário são usadas para conectar o aplicativo ao provedor escolhido pelo próprio usuário. Senhas são protegidas localmente quando suportado pelo aparelho. Favoritos e progresso de reprodução são armazenados no dispositivo.\n\n"
                + "O Nuvix não controla a disponibilidade, segurança, conteúdo ou política de privacidade dos provedores de mídia escolhidos pelo usuário.\n\n"
                + "5. Finalidades\n"
                + "Os dados são utilizados para: registrar e identificar tecnicamente o dispositivo; verificar acesso/licença; carregar configurações do aplicativo; sincronizar o catálogo autorizado pelo usuário; diagnosticar falhas e melhorar compatibilidade e estabilidade.\n\n"
                + "6. Compartilhamento\n"
                + "Não vendemos dados pessoais. Dados técnicos podem ser processados pela infraestrutura Nuvix para as finalidades descritas acima. Quando o usuário conecta um provedor de mídia, o aplicativo se comunica com esse provedor para obter o conteúdo solicitado.\n\n"
                + "7. Retenção e exclusão\n"
                + "Dados técnicos no servidor são mantidos somente pelo período necessário para operação, segurança, suporte e obrigações legais aplicáveis. O usuário pode solicitar exclusão dos dados associados ao dispositivo por meio do site oficial https://www.nuvix.example.\n\n"
                + "8. Segurança\n"
                + "As comunicações com os serviços Nuvix utilizam HTTPS. A segurança de conexões com provedores de mídia externos depende da tecnologia disponibilizada por cada provedor.\n\n"
                + "9. Crianças\n"
                + "O Nuvix não é destinado especificamente a crianças e não realiza publicidade direcionada a crianças.\n\n"
                + "10. Alterações\n"
                + "Esta política pode ser atualizada para refletir mudanças técnicas, legais ou de funcionamento. Uma nova versão de consentimento poderá ser solicitada quando houver mudança material.\n\n"
                + "11. Contato\n"
                + "Site oficial: https://www.nuvix.example\n");
        body.setTextSize(16f);
        body.setLineSpacing(0f, 1.18f);
        body.setTextColor(Color.rgb(225, 233, 247));
        // Linkify adds URL spans to the text, but taps reach those spans only because
        // LinkMovementMethod is set on the next line.
        Linkify.addLinks(body, Linkify.WEB_URLS);
        body.setMovementMethod(LinkMovementMethod.getInstance());
        Button back = new Button(this);
        back.setText("Voltar");
        back.setFocusable(true);
        back.setOnClickListener(v -> finish());
        // A focusable body lets D-pad focus move from the button down into the text.
        body.setFocusable(true);
        // Children are added in the order title, back button, body, so the button sits between
        // title and text, pushed to the end edge by its END gravity.
        root.addView(title, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        LinearLayout.LayoutParams backLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        backLp.gravity = Gravity.END;
        backLp.bottomMargin = (int) (18 * d);
        root.addView(back, backLp);
        root.addView(body, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        ScrollView scroll = new ScrollView(this);
        scroll.setFocusable(true);
        // With clipping off, content can scroll into the inset padding instead of being cut off at
        // its edge.
        scroll.setClipToPadding(false);
        scroll.addView(root);
        // The window no longer pads for the system bars itself, which is why the inset listener
        // below must supply that padding.
        WindowCompat.setDecorFitsSystemWindows(getWindow(), false);
        ViewCompat.setOnApplyWindowInsetsListener(scroll, (v, insets) -> {
            // The system bars' insets become padding, so the text never sits under them.
            Insets bars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
            v.setPadding(bars.left, bars.top, bars.right, bars.bottom);
            return insets;
        });
        setContentView(scroll);
        // Focus and scroll are set after setContentView, once the views are attached to the
        // window.
        back.requestFocus();
        scroll.scrollTo(0, 0);
    }
}
