-- Esquema do banco de notificações lido pelos relatórios: localidades (dblocalidade) e
-- notificações com as fichas de investigação (dbsinan). Códigos são texto, datas são date.

create schema dblocalidade;
create schema dbsinan;

create table dblocalidade.tb_uf (
    co_uf_ibge varchar(2) primary key,
    sg_uf varchar(2) not null,
    no_uf varchar(50) not null
);

create table dblocalidade.tb_regional (
    co_regional varchar(5) primary key,
    co_uf_ibge varchar(2) not null references dblocalidade.tb_uf,
    no_regional varchar(60) not null
);

create table dblocalidade.tb_municipio (
    co_municipio_ibge varchar(7) primary key,
    co_uf_ibge varchar(2) not null references dblocalidade.tb_uf,
    co_regional varchar(5) references dblocalidade.tb_regional,
    no_municipio varchar(60) not null
);

create table dblocalidade.tb_estabelecimento_saude (
    co_estabelecimento varchar(7) primary key,
    co_cnes varchar(7),
    ds_estabelecimento varchar(70)
);

-- População por município (ou UF) e ano.
create table dblocalidade.tb_estatistica_ibge (
    co_uf_municipio_ibge varchar(7) not null,
    nu_ano integer not null,
    nu_pop1ano integer,
    nu_pop1a4anos integer,
    primary key (co_uf_municipio_ibge, nu_ano)
);

create table dbsinan.tb_notificacao (
    nu_notificacao varchar(7) not null,
    dt_notificacao date not null,
    co_municipio_notificacao varchar(7) not null,
    co_cid varchar(4),
    co_unidade_notificacao varchar(7),
    co_uf_residencia varchar(2),
    co_municipio_residencia varchar(7),
    no_nome_paciente varchar(70),
    nu_idade integer,
    dt_diagnostico_sintoma date,
    dt_investigacao date,
    dt_encerramento date,
    tp_classificacao_final integer,
    primary key (nu_notificacao, dt_notificacao, co_municipio_notificacao)
);

create table dbsinan.tb_investiga_hanseniase (
    nu_notificacao varchar(7) not null,
    dt_notificacao date not null,
    co_municipio_notificacao varchar(7) not null,
    nu_notificacao_atual varchar(7),
    ds_prontuario varchar(10),
    co_unidade_atual varchar(7),
    co_municipio_atual varchar(7),
    co_uf_atual varchar(2),
    tp_classific_operacao_atual varchar(1),
    dt_ini_tratamento date,
    dt_ultimo_comparecimento date,
    tp_alta varchar(1),
    primary key (nu_notificacao, dt_notificacao, co_municipio_notificacao)
);

create table dbsinan.tb_investiga_hepatite (
    nu_notificacao varchar(7) not null,
    dt_notificacao date not null,
    co_municipio_notificacao varchar(7) not null,
    tp_classificacao_etiologica varchar(2),
    tp_soro_hbsag integer,
    tp_soro_hcv integer,
    primary key (nu_notificacao, dt_notificacao, co_municipio_notificacao)
);

create table dbsinan.tb_investiga_aids_crianca (
    nu_notificacao varchar(7) not null,
    dt_notificacao date not null,
    co_municipio_notificacao varchar(7) not null,
    tp_criterio_definicao integer,
    primary key (nu_notificacao, dt_notificacao, co_municipio_notificacao)
);

create table dbsinan.tb_investiga_exantematica (
    nu_notificacao varchar(7) not null,
    dt_notificacao date not null,
    co_municipio_notificacao varchar(7) not null,
    dt_coleta_soro_1 date,
    dt_exantema date,
    tp_bloqueio_vacinal integer,
    primary key (nu_notificacao, dt_notificacao, co_municipio_notificacao)
);
